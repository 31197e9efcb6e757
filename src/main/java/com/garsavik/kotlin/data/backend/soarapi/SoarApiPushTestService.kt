/*
 * Implements push testing for the Soar API backend by declaring it unsupported and failing every
 * send.
 */
package com.garsavik.kotlin.data.backend.soarapi

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.PushCapability
import com.garsavik.kotlin.domain.service.PushTestService

internal object SoarApiPushTestService : PushTestService {
    /**
     * Typed as Unsupported, narrower than the interface, so callers can check the capability
     * before calling sendTestPush.
     */
    override val capability: PushCapability.Unsupported = PushCapability.Unsupported(
        "FCM test push is not available in Unified mode."
    )

    /**
     * Ignores title, body and url and never contacts a server; callers can branch on the
     * push_test_unsupported code.
     */
    override suspend fun sendTestPush(
        title: String,
        body: String,
        url: String?,
    ): AppResult.Failure {
        return AppResult.Failure(
            AppError(
                message = "FCM test push is not available in Unified mode.",
                code = "push_test_unsupported",
            )
        )
    }
}
