package com.valvavan.khaosapp.mvp.model.bean

/**
 * Only the nesting that LoginHelper.updateUserInfo's parameter names.
 */
class LoginBean {
    class DataBean {
        class UserBean
    }
}
