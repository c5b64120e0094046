/*
 * Hosts the main screen, where a bottom navigation bar swaps fragments inside one container. Each
 * fragment is created on first use and afterwards hidden and shown again, not replaced, so it
 * keeps its state between tab switches. Bar index 2 opens a separate activity instead of a
 * fragment. Back presses are intercepted so that the app exits only on a second press within two
 * seconds. An EventBus subscriber lets other code ask the bar to select a tab by index.
 */
package com.valvavan.khaosapp

import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.valvavan.khaosapp.base.mvp.BaseMvpActivity
import com.valvavan.khaosapp.base.mvp.IPresenter
import com.valvavan.khaosapp.base.mvp.IView
import com.valvavan.khaosapp.constant.Constant
import com.valvavan.khaosapp.ui.fragment.GoodsDesignFragment
import com.valvavan.khaosapp.ui.fragment.HomeFragment
import com.valvavan.khaosapp.ui.fragment.LOTFragment
import com.valvavan.khaosapp.ui.fragment.MineFragment
import com.valvavan.khaosapp.util.StartActivityManger
import com.valvavan.khaosapp.widget.tabview.NavigationViewBar
import com.valvavan.khaosapp.widget.tabview.NavigationViewItem
import com.lanvibex.wanandroid.event.ChangeTabEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseMvpActivity<IView, IPresenter<IView>>() {
    /**
     * Time in milliseconds of the last back press that showed the toast. Starting at 0 makes the
     * first press always show the toast.
     */
    private var exitTime: Long = 0
    /**
     * Fragment ids used by showFragment. They differ from the 0-based bar indices, so bar index 1
     * maps to FRAGMENT_LOT, which is 2.
     */
    private val FRAGMENT_HOME = 1
    private val FRAGMENT_LOT = 2
    private val FRAGMENT_GOODS_DESIGN = 3
    private val FRAGMENT_MINE = 4
    /**
     * Compared in showFragment to tell a real switch back to home from a re-selection of home.
     */
    private var mCurrentIndex = FRAGMENT_HOME // 默认fragment页

    /**
     * Each fragment stays null until it is first shown, then the same instance is reused.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mLOTFragment: LOTFragment? = null
    private var mGoodsDesignFragment: GoodsDesignFragment? = null
    private var mMineFragment: MineFragment? = null

    override fun initData() {
        showFragment(FRAGMENT_HOME)


        // Bar index 2 only starts an activity, so this callback never requests
        // FRAGMENT_GOODS_DESIGN and mCurrentIndex keeps its old value.
        findViewById<NavigationViewBar>(R.id.navigation_view_bar).setChangeCallBack(object : NavigationViewBar.NavigationBarChangeCallBack{
            override fun changeCall(item: NavigationViewItem, currentIndex: Int, lastIndex: Int) {
                if (currentIndex == 0){
                    showFragment(FRAGMENT_HOME)
                }else if (currentIndex == 1){
                    showFragment(FRAGMENT_LOT)
                } else if (currentIndex == 2){
                    StartActivityManger.startGoodsDesignActivity(mContext, Constant.WEB_HAIZHI)
                } else if (currentIndex == 3){
                    showFragment(FRAGMENT_MINE)
                }
            }
        })
    }

    override fun attachLayoutRes(): Int =R.layout.activity_main

    override fun createPresenter(): IPresenter<IView>? =null

    override fun start() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Without the super call, the base class writes nothing into outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * 如果 Fragment 为null , 则设置要显示的 Fragment
     * 如果 Fragment 不为null , 则显示之前的Fragment
     */
    private fun showFragment(index: Int) {
        // The transaction hides every existing fragment, then adds or shows the target, so after
        // commit only the target is visible.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)

        if (index == FRAGMENT_HOME) {
            if (mHomeFragment == null) {
                mHomeFragment = HomeFragment.newInstance("", "")
                transaction.add(R.id.fl_container, mHomeFragment!!, "home")
            } else {
                // showFloatView runs only when coming back from another tab. It is skipped when
                // home is first created or selected again.
                if (mCurrentIndex != index) {
                    mHomeFragment!!.showFloatView()
                }
                transaction.show(mHomeFragment!!)
            }

        } else if (index == FRAGMENT_LOT) {

            if (mLOTFragment == null) {
                mLOTFragment = LOTFragment.newInstance("", "")
                transaction.add(R.id.fl_container, mLOTFragment!!, "square")
            } else {
                transaction.show(mLOTFragment!!)
            }


        } else if (index == FRAGMENT_GOODS_DESIGN) {

            if (mGoodsDesignFragment == null) {
                mGoodsDesignFragment = GoodsDesignFragment.newInstance("", "")
                transaction.add(R.id.fl_container, mGoodsDesignFragment!!, "system")
            } else {
                transaction.show(mGoodsDesignFragment!!)
            }


        } else if (index == FRAGMENT_MINE) {

            if (mMineFragment == null) {
                mMineFragment = MineFragment.newInstance("", "")
                transaction.add(R.id.fl_container, mMineFragment!!, "project")
            } else {
                transaction.show(mMineFragment!!)
            }
        }

        // Recorded before commit, which runs the transaction asynchronously.
        mCurrentIndex = index
        transaction.commit()
    }


    private fun hideFragments(transaction: FragmentTransaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment!!)
        }
        if (mLOTFragment != null) {
            transaction.hide(mLOTFragment!!)
        }
        if (mGoodsDesignFragment != null) {
            transaction.hide(mGoodsDesignFragment!!)
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment!!)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both the down and the up event of Back are consumed, so the default back handling never
        // runs. Only the first down event, with repeatCount 0, counts as a press.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                exitApp()
            }
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    private fun exitApp() {
        // For example, a press at t=10000 with exitTime 0 gives 10000 > 2000, so the toast shows
        // and exitTime becomes 10000. A press at 11500 gives 1500 and ends the process, while a
        // press at 12500 gives 2500 and shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            val exitMsg = "再按一次退出卡奥斯"
            Toast.makeText(this, exitMsg, Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Delivered on the main thread, which the view lookup below needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changTab(event: ChangeTabEvent) {
        val tabIndex: Int = event.tabIndex
        if (Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "changeTab$tabIndex")

        }
        // Indices outside 0..3 are ignored, and the null check skips a layout that has no bar.
        if (tabIndex in 0..3 && findViewById<NavigationViewBar>(R.id.navigation_view_bar) != null) {
            findViewById<NavigationViewBar>(R.id.navigation_view_bar).setChosenIndex(tabIndex)
        }
    }
}
