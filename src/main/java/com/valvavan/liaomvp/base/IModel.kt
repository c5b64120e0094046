package com.valvavan.liaomvp.base

/**
 * Declares no members and only serves as the bound for BasePresenter's model type.
 */
interface IModel {
    /**
     * 在框架中 Model 层接口基类，不是必须
     */
}
