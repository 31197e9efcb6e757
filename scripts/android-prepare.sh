#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources). Does what the Android Gradle plugin would:
#  1. makes sure Debian's aapt + android-framework-res are installed
#  2. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,all}
#  3. puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into
#     target/classes (main-scope AARs) or target/test-classes (test-only AARs)
#  4. patches AAR res that aapt 1 (Android 10 framework) cannot read
#  5. runs aapt once: R.java for the app and for every library package, and a resource apk
#  6. writes com/android/tools/test_config.properties so Robolectric finds the apk + manifest
#  7. writes BuildConfig from the Maven properties given after the two paths
set -euo pipefail
BASE=${1:?basedir}
TARGET=${2:?build dir}
# BuildConfig values: DEBUG, SOAR_BACKEND_MODE, SUPABASE_URL, SUPABASE_PUBLISHABLE_KEY, SOAR_API_BASE_URL, SOAR_API_ORIGIN
BC_DEBUG=${3:-true} BC_MODE=${4:-supabase} BC_SUPABASE_URL=${5:-} BC_SUPABASE_KEY=${6:-} BC_API_BASE=${7:-} BC_API_ORIGIN=${8:-}
APP_PKG=com.garsavik.kotlin
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

log() { echo "[android-prepare] $*"; }

# ---- 1. tools -------------------------------------------------------------------------
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null; then
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
  log "installing aapt android-framework-res unzip"
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# ---- 2/3. unpack AARs -----------------------------------------------------------------
UNPACK=$TARGET/aar/unpacked
STAMP=$TARGET/aar/.stamp
mkdir -p "$UNPACK" "$TARGET/classes" "$TARGET/test-classes"
# unpack again when the set of AARs changes (a version bump copies an older file, so mtimes don't tell)
aars=$(cd "$TARGET/aar/all" && ls *.aar)
if [ ! -f "$STAMP" ] || [ "$aars" != "$(cat "$STAMP")" ]; then
  rm -rf "$UNPACK"; mkdir -p "$UNPACK"
  [ -f "$STAMP" ] && rm -rf "$TARGET/classes" "$TARGET/test-classes" && mkdir -p "$TARGET/classes" "$TARGET/test-classes"
  for aar in "$TARGET"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    d=$UNPACK/$name
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    if [ -f "$TARGET/aar/main/$name.aar" ]; then dest=$TARGET/classes; else dest=$TARGET/test-classes; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # -n: never overwrite (first wins); skip jar signature files
      unzip -q -n "$j" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
  done
  echo "$aars" > "$STAMP"
fi
log "$(ls "$TARGET"/aar/main/*.aar | wc -l) main AARs, $(ls "$TARGET"/aar/all/*.aar | wc -l) in all"

# ---- 4. patch res aapt 1 cannot compile ---------------------------------------------------
# aapt 1 links against the Android 10 (API 29) framework-res.apk, which has no android:lStar (API 31),
# used by androidx.core's <declare-styleable name="ColorStateListItem">. Declare it as a local attr
# "android_lStar" instead: the generated field keeps its name (R.styleable.ColorStateListItem_android_lStar,
# which core's compiled code reads); drop theme items and XML attributes that set android:lStar.
for f in $({ grep -rlE 'android:lStar' "$UNPACK"/*/res 2>/dev/null || true; }); do
  sed -i -E 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g;
             /<item name="android:lStar"/d;
             s# android:lStar="[^"]*"##g' "$f"
done

# aapt 1 knows no <id name="x"/> shorthand (aapt2 does; newer AARs use it): spell it <item type="id" name="x"/>
{ grep -rl '<id ' "$UNPACK"/*/res/values* 2>/dev/null || true; } | while read -r f; do
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
done

# ---- 5. aapt --------------------------------------------------------------------------
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$UNPACK"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  # an R class only for libraries that declare resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
log "aapt: ${#res_args[@]} res args, extra packages: $extra"
aapt package -f -m --auto-add-overlay --non-constant-id \
  --extra-packages "$extra" \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# ---- 6. Robolectric config -----------------------------------------------------------
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
# ---- 7. BuildConfig -------------------------------------------------------------------
mkdir -p "$GEN/com/garsavik/kotlin"
cat > "$GEN/com/garsavik/kotlin/BuildConfig.java" <<EOF
package com.garsavik.kotlin;

public final class BuildConfig {
  public static final boolean DEBUG = $BC_DEBUG;
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String SOAR_BACKEND_MODE = "$BC_MODE";
  public static final String SUPABASE_URL = "$BC_SUPABASE_URL";
  public static final String SUPABASE_PUBLISHABLE_KEY = "$BC_SUPABASE_KEY";
  public static final String SOAR_API_BASE_URL = "$BC_API_BASE";
  public static final String SOAR_API_ORIGIN = "$BC_API_ORIGIN";
}
EOF
log "done"
