package com.garsavik.kotlin.domain.service

/**
 * The interface-typed bundle of backend services handed to the app.
 *
 * Everything here is an interface, so a domain component never imports a
 * concrete backend type.
 */
data class BackendServices(
  val auth: AuthService,
  val todos: TodosRepository,
  val profile: ProfileRepository,
  val subscriptions: SubscriptionRepository,
  val uploads: UploadsRepository,
  val deviceTokens: DeviceTokenRepository,
  val pushTest: PushTestService,
  val account: AccountService,
)
