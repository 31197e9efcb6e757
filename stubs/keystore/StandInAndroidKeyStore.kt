// Stand-in for the device's Android keystore: a JCA provider named "AndroidKeyStore" holding AES keys in memory.
package stubs.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.AlgorithmParameters
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.Cipher
import javax.crypto.CipherSpi
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Puts the stand-in first among the JCA providers (again when another class loader installed an older copy). */
fun install() {
    val installed = Security.getProvider(StandInAndroidKeyStoreProvider.NAME)
    if (installed is StandInAndroidKeyStoreProvider) return
    if (installed != null) Security.removeProvider(StandInAndroidKeyStoreProvider.NAME)
    Security.insertProviderAt(StandInAndroidKeyStoreProvider(), 1)
}

/**
 * A key living in the stand-in keystore. Like a device keystore key its material is not exportable
 * ([getEncoded] is null), so only this provider's cipher can use it, under the rules it was made with.
 */
class StandInKeystoreSecretKey internal constructor(
    internal val material: SecretKeySpec,
    internal val purposes: Int,
    internal val blockModes: Set<String>,
    internal val encryptionPaddings: Set<String>,
    internal val randomizedEncryptionRequired: Boolean,
) : SecretKey {
    override fun getAlgorithm(): String = KeyProperties.KEY_ALGORITHM_AES
    override fun getFormat(): String? = null
    override fun getEncoded(): ByteArray? = null
}

class StandInAndroidKeyStoreProvider : Provider(NAME, "1.0", "Stand-in Android keystore (in memory)") {
    init {
        putService(SpiService(this, "KeyStore", NAME, StandInKeyStoreSpi::class.java) { StandInKeyStoreSpi() })
        putService(SpiService(this, "KeyGenerator", KeyProperties.KEY_ALGORITHM_AES, StandInAesKeyGeneratorSpi::class.java) {
            StandInAesKeyGeneratorSpi()
        })
        putService(SpiService(this, "Cipher", TRANSFORMATION, StandInAesGcmCipherSpi::class.java) { StandInAesGcmCipherSpi() })
    }

    private class SpiService(provider: Provider, type: String, algorithm: String, spi: Class<*>, private val create: () -> Any) :
        Service(provider, type, algorithm, spi.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = create()

        // The cipher takes only keys of this keystore, so other AES keys keep going to the platform's providers.
        override fun supportsParameter(parameter: Any?): Boolean = type != "Cipher" || parameter is StandInKeystoreSecretKey
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"

        /** Entries by alias, shared by every KeyStore instance as on a device. */
        internal val entries: MutableMap<String, StandInKeystoreSecretKey> = Collections.synchronizedMap(LinkedHashMap())
    }
}

internal class StandInKeyStoreSpi : KeyStoreSpi() {
    private val entries get() = StandInAndroidKeyStoreProvider.entries

    override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {
        if (stream != null) throw IllegalArgumentException("The Android keystore loads with a null stream.")
    }

    override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]
    override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)
    override fun engineDeleteEntry(alias: String) {
        entries.remove(alias)
    }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
    override fun engineSize(): Int = entries.size
    override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String): Boolean = false
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineGetCreationDate(alias: String): Date? = null

    // Keys enter only through the stand-in KeyGenerator, and the keystore is never written to a stream.
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        throw UnsupportedOperationException("The stand-in keystore takes keys only from its KeyGenerator.")
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
        throw UnsupportedOperationException("The stand-in keystore takes keys only from its KeyGenerator.")
    }
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
        throw UnsupportedOperationException("The stand-in keystore holds no certificates.")
    }
    override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {
        throw UnsupportedOperationException("The Android keystore is not stored to a stream.")
    }
}

internal class StandInAesKeyGeneratorSpi : KeyGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null
    private var random: SecureRandom = SecureRandom()

    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        spec = params as? KeyGenParameterSpec
            ?: throw InvalidAlgorithmParameterException("AES keys of the Android keystore need a KeyGenParameterSpec.")
        random?.let { this.random = it }
    }

    override fun engineInit(random: SecureRandom?) {
        throw UnsupportedOperationException("AES keys of the Android keystore need a KeyGenParameterSpec.")
    }

    override fun engineInit(keysize: Int, random: SecureRandom?) {
        throw UnsupportedOperationException("AES keys of the Android keystore need a KeyGenParameterSpec.")
    }

    override fun engineGenerateKey(): SecretKey {
        val spec = checkNotNull(spec) { "The KeyGenerator is not initialised." }
        // A spec without a size gives a 256-bit key here, while the device keystore's AES
        // generator defaults to 128 bits.
        val keySizeBits = if (spec.keySize > 0) spec.keySize else 256
        if (keySizeBits !in setOf(128, 192, 256)) throw IllegalStateException("Unsupported AES key size: $keySizeBits")
        val material = ByteArray(keySizeBits / 8).also(random::nextBytes)
        // Only purposes, block modes, paddings and the random-IV rule are kept from the spec.
        // Settings such as user authentication or validity dates are dropped, while the device
        // keystore enforces them when a cipher is initialised.
        val key = StandInKeystoreSecretKey(
            material = SecretKeySpec(material, KeyProperties.KEY_ALGORITHM_AES),
            purposes = spec.purposes,
            blockModes = spec.blockModes.toSet(),
            encryptionPaddings = spec.encryptionPaddings.toSet(),
            randomizedEncryptionRequired = spec.isRandomizedEncryptionRequired,
        )
        StandInAndroidKeyStoreProvider.entries[spec.keystoreAlias] = key
        return key
    }
}

/** AES/GCM/NoPadding over the JDK's own cipher, with the key's rules checked at init as the device keystore does. */
internal class StandInAesGcmCipherSpi : CipherSpi() {
    private val delegate: Cipher = Cipher.getInstance(StandInAndroidKeyStoreProvider.TRANSFORMATION, "SunJCE")

    override fun engineInit(opmode: Int, key: Key, random: SecureRandom?) = engineInit(opmode, key, null as AlgorithmParameterSpec?, random)

    override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters?, random: SecureRandom?) =
        engineInit(opmode, key, params?.getParameterSpec(javax.crypto.spec.GCMParameterSpec::class.java), random)

    override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameterSpec?, random: SecureRandom?) {
        if (key !is StandInKeystoreSecretKey) throw InvalidKeyException("Only Android keystore keys are supported.")
        val encrypting = opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE
        val purpose = if (encrypting) KeyProperties.PURPOSE_ENCRYPT else KeyProperties.PURPOSE_DECRYPT
        if (key.purposes and purpose == 0) throw InvalidKeyException("The key is not authorised for this purpose.")
        if (KeyProperties.BLOCK_MODE_GCM !in key.blockModes) throw InvalidKeyException("The key is not authorised for GCM.")
        if (KeyProperties.ENCRYPTION_PADDING_NONE !in key.encryptionPaddings) {
            throw InvalidKeyException("The key is not authorised for NoPadding.")
        }
        if (encrypting && params != null && key.randomizedEncryptionRequired) {
            throw InvalidAlgorithmParameterException("Caller-provided IV not permitted")
        }
        if (!encrypting && params == null) throw InvalidAlgorithmParameterException("GCM decryption needs the IV.")
        if (params == null) delegate.init(opmode, key.material, random ?: SecureRandom())
        else delegate.init(opmode, key.material, params, random ?: SecureRandom())
    }

    override fun engineSetMode(mode: String) {
        if (!mode.equals(KeyProperties.BLOCK_MODE_GCM, ignoreCase = true)) throw java.security.NoSuchAlgorithmException(mode)
    }

    override fun engineSetPadding(padding: String) {
        if (!padding.equals("NoPadding", ignoreCase = true)) throw javax.crypto.NoSuchPaddingException(padding)
    }

    override fun engineGetBlockSize(): Int = delegate.blockSize
    override fun engineGetOutputSize(inputLen: Int): Int = delegate.getOutputSize(inputLen)
    override fun engineGetIV(): ByteArray? = delegate.iv
    override fun engineGetParameters(): AlgorithmParameters? = delegate.parameters
    override fun engineUpdateAAD(src: ByteArray, offset: Int, len: Int) = delegate.updateAAD(src, offset, len)
    override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray? =
        delegate.update(input, inputOffset, inputLen)
    override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
        delegate.update(input, inputOffset, inputLen, output, outputOffset)
    override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int): ByteArray =
        delegate.doFinal(input, inputOffset, inputLen)
    override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int): Int =
        delegate.doFinal(input, inputOffset, inputLen, output, outputOffset)
}
