package com.valvavan.khaosapp.mvp.model.bean

/**
 * Posted on EventBus when the login state or the user's info changes; carries no fields.
 */
class NotifyUserInfoEvent()
