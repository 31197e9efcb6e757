/*
 * Orders version strings numerically by their first three parts, with missing parts counting as 0.
 */
package com.garsavik.kotlin.core.update

object AppVersion {
    val current: String = "1.0.0".ifBlank { "0.0.0" }

    fun compare(a: String, b: String): Int {
        val av = parse(a)
        val bv = parse(b)
        val max = maxOf(av.size, bv.size, 3)
        for (i in 0 until max) {
            val ai = av.getOrNull(i) ?: 0
            val bi = bv.getOrNull(i) ?: 0
            if (ai != bi) return ai.compareTo(bi)
        }
        return 0
    }

    /**
     * Splits on dots and hyphens and strips non-digits, so "1.2.3-rc4" parses to [1, 2, 3]; a part
     * with no digits becomes 0.
     */
    private fun parse(version: String): List<Int> =
        version.split('.', '-').take(3).map { token ->
            token.filter(Char::isDigit).toIntOrNull() ?: 0
        }
}
