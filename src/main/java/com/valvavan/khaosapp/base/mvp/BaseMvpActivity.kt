package com.valvavan.khaosapp.base.mvp

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valvavan.khaosapp.widget.DialogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Sets the layout, creates the presenter and attaches this screen to it, then runs initData and
 * start. A screen with @Subscribe methods is registered on EventBus while it lives.
 */
abstract class BaseMvpActivity<V : IView, P : IPresenter<V>> : AppCompatActivity(), IView {
    protected var mPresenter: P? = null
    protected lateinit var mContext: Context
    protected val loggerTag: String get() = javaClass.simpleName

    abstract fun attachLayoutRes(): Int

    abstract fun createPresenter(): P?

    abstract fun initData()

    abstract fun start()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(attachLayoutRes())
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        if (hasSubscribers(this)) EventBus.getDefault().register(this)
        initData()
        start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        mPresenter?.detachView()
    }

    override fun showLoading() {
        DialogUtil.getInstance().showDialog(this)
    }

    override fun hideLoading() {
        DialogUtil.getInstance().dismissDialog(this)
    }

    override fun showError(e: Throwable) {
        Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
    }
}

/** True when the object's class declares an EventBus subscriber method. */
internal fun hasSubscribers(target: Any): Boolean =
    target.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
