/*
 * A base fragment that ties each screen to its presenter for as long as the fragment's view
 * exists. The presenter is created and attached on each onViewCreated and detached in
 * onDestroyView, so one fragment instance can go through several attach and detach cycles. The
 * loading and error methods that presenters call all go through the Context kept at attach time.
 */
package com.valvavan.khaosapp.base.mvp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.valvavan.khaosapp.widget.DialogUtil
import org.greenrobot.eventbus.EventBus

/**
 * Inflates the layout, creates the presenter and attaches this fragment to it, then runs
 * initView and lazyLoad once the view exists. A fragment with @Subscribe methods is registered
 * on EventBus while its view lives.
 */
abstract class BaseMvpFragment<V : IView, P : IPresenter<V>> : Fragment(), IView {
    protected var mPresenter: P? = null
    /**
     * Set in onAttach. Calling showLoading, hideLoading or showError before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context
    /**
     * Read from the runtime class, so each subclass gets its own name.
     */
    protected val loggerTag: String get() = javaClass.simpleName

    abstract fun attachLayoutRes(): Int

    /**
     * Returning null is allowed: no view is attached, and each later mPresenter call is skipped.
     */
    abstract fun createPresenter(): P?

    open fun initView(view: View) {}

    /**
     * Runs last in onViewCreated, after initView, so it can rely on the views set up there.
     */
    abstract fun lazyLoad()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(attachLayoutRes(), container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter = createPresenter()
        // The cast to V is not checked at runtime. A subclass that does not implement V fails only
        // when the presenter first calls one of V's methods.
        mPresenter?.attachView(this as V)
        if (hasSubscribers(this)) EventBus.getDefault().register(this)
        initView(view)
        lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the conditional register, so a fragment that never registered is not
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        mPresenter?.detachView()
    }

    override fun showLoading() {
        DialogUtil.getInstance().showDialog(mContext)
    }

    override fun hideLoading() {
        DialogUtil.getInstance().dismissDialog(mContext)
    }

    override fun showError(e: Throwable) {
        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
    }
}
