package com.garsavik.kotlin.data.backend.supabase.auth

/**
 * Thrown when a signed-in user id is required but the Supabase session is gone.
 */
class SupabaseNotSignedInException : IllegalStateException("Sign in to continue.")
