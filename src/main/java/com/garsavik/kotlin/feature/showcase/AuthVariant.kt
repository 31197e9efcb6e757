package com.garsavik.kotlin.feature.showcase

/**
 * Two modes only. Internal, so AuthShowcaseScreen in its own file can reference it.
 */
internal enum class AuthVariant { SignIn, SignUp }
