package com.garsavik.kotlin.data.backend.soarapi.http

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

fun createSoarApiHttpClient(): HttpClient =
    HttpClient(OkHttp) {
        // Non-2xx responses come back as responses instead of throwing, so their error bodies can
        // be read.
        expectSuccess = false

        install(ContentNegotiation) {
            json(
                Json {
                    ignoreUnknownKeys = true
                    explicitNulls = false
                },
            )
        }

        install(HttpTimeout) {
            // Ten seconds to connect, twenty for the whole request and for socket inactivity.
            connectTimeoutMillis = 10_000
            requestTimeoutMillis = 20_000
            socketTimeoutMillis = 20_000
        }
    }
