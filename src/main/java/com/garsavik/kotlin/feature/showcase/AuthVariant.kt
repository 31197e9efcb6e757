package com.garsavik.kotlin.feature.showcase

/**
 * Two modes only. Because it is private, no other file can reference it.
 */
private enum class AuthVariant { SignIn, SignUp }
