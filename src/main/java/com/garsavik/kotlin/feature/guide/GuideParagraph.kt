package com.garsavik.kotlin.feature.guide

/**
 * Turns hard-wrapped source text into display text: the lines of a paragraph are joined with
 * single spaces, a blank line still separates paragraphs, and the ends are trimmed.
 */
fun asGuideParagraph(text: String): String =
    text.trim()
        .split(Regex("""\n\s*\n"""))
        .joinToString("\n\n") { paragraph ->
            paragraph.lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString(" ")
        }
