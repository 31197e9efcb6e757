package com.garsavik.kotlin.core.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.core.ui.theme.iosDestructive
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.iosOrange
import com.garsavik.kotlin.core.ui.theme.separator

/**
 * Estimates password strength with lightweight heuristics: fewer than
 * 8 characters is weak, letters together with digits is strong,
 * anything else is fair.
 */
fun passwordStrength(password: String): PasswordStrength {
    // Length counts UTF-16 chars, so "abcdefg1" (8) is Strong, "abcdefgh" is Fair and "abc123" is
    // Weak.
    if (password.length < 8) return PasswordStrength.Weak
    // isLetter and isDigit are Unicode-aware, so non-ASCII letters and digits also count.
    val hasLetter = password.any { it.isLetter() }
    val hasDigit = password.any { it.isDigit() }
    return if (hasLetter && hasDigit) PasswordStrength.Strong else PasswordStrength.Fair
}

/**
 * A three‑segment password‑strength meter with an accompanying label.
 *
 * Renders nothing when [password] is empty. The filled segments and the
 * label take the strength color (destructive / orange / green) and
 * animate as the strength changes.
 *
 * @param password the live password being typed.
 * @param modifier the outer modifier.
 * @param weakLabel label shown for the weak state.
 * @param fairLabel label shown for the fair state.
 * @param strongLabel label shown for the strong state.
 */
@Composable
fun PasswordStrengthBar(
    password: String,
    modifier: Modifier = Modifier,
    weakLabel: String = "Weak",
    fairLabel: String = "Fair",
    strongLabel: String = "Strong",
) {
    // Returning before the animation calls drops their state, so after the field is cleared the
    // bar reappears at its target colour and fill without animating.
    if (password.isEmpty()) return

    val strength = passwordStrength(password)
    // One color governs both the filled segments and the label, so the
    // strength reads as a single conclusive signal.
    val color by animateColorAsState(
        targetValue = when (strength) {
            // This when has no else branch, so any new strength value must be mapped here and in
            // the label below before it compiles.
            PasswordStrength.Weak -> iosDestructive
            PasswordStrength.Fair -> iosOrange
            PasswordStrength.Strong -> iosGreen
        },
        label = "password-strength-color",
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Segment index is filled when index < strength.segments: zero fills none, three or
            // more fills all three.
            repeat(3) { index ->
                // The index‑th segment is filled once the strength reaches
                // it; animate the fill so the meter progression is smooth.
                val fill by animateFloatAsState(
                    targetValue = if (index < strength.segments) 1f else 0f,
                    label = "password-strength-segment",
                )
                // weight(1f) splits the width left after the 4.dp gaps equally among the segments,
                // and the separator colour draws the empty track.
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .height(4.dp)
                            .background(MaterialTheme.colorScheme.separator, RoundedCornerShape(2.dp)),
                ) {
                    // The fill overlays the whole track and fades in through alpha instead of
                    // growing in width.
                    Box(
                        modifier =
                            Modifier
                                .matchParentSize()
                                .alpha(fill)
                                .background(color, RoundedCornerShape(2.dp)),
                    )
                }
            }
        }
        Text(
            text =
                when (strength) {
                    PasswordStrength.Weak -> weakLabel
                    PasswordStrength.Fair -> fairLabel
                    PasswordStrength.Strong -> strongLabel
                },
            color = color,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
