/*
 * Defines a class with no fields, so an instance carries nothing beyond its type.
 */
package com.valvavan.khaosapp.mvp.model.bean

class RefreshUrlEvent()
