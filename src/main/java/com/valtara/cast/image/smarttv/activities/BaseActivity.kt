/*
 * Builds a shared shell screen, wires its views to a MainScreenUi controller and places each
 * subclass's own layout inside the shell's sub_layout frame. onCreate inflates activity_base,
 * gives the controller its toolbar, search bar and sliding panel views, then installs the shell
 * with the View overload of setContentView. Subclasses then call setContentView(int), which finds
 * sub_layout through a view-id cache and swaps in their layout. Back presses close the expanded
 * panel or search mode before the default handling runs.
 */
package com.valtara.cast.image.smarttv.activities

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.promo.GamesClickListener
import app.promo.MainScreenUi
import app.promo.QuizClickListener
import app.util.LocaleManager
import com.purple.video.cast.R
import com.valtara.cast.image.smarttv.services.ConnectionService
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.LinkedHashMap

@Suppress("DEPRECATION")
open class BaseActivity : AppCompatActivity() {

    /**
     * contentFrame and contentContainer are both set to the same sub_layout frame on each
     * setContentView(int) call, and are null until then or if the lookup fails.
     */
    var contentFrame: FrameLayout? = null
    var contentContainer: FrameLayout? = null
    lateinit var hostActivity: BaseActivity
    @JvmField
    var controller: MainScreenUi? = null

    // ✅ Cache for findViewById
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Checks run in order: expanded panel first, then the visible search bar, then default back
     * handling.
     */
    override fun onBackPressed() {
        when {
            controller?.slidingPanel?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED -> {
                // If ConnectionService is running, a back press on the expanded panel does nothing
                // at all: the panel stays open and the activity does not close.
                if (!isServiceRunning(ConnectionService::class.java)) {
                    controller?.slidingPanel?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
                }
            }

            controller?.searchContainer?.visibility == View.VISIBLE -> controller?.setSearchMode(false)

            else -> super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isServiceRunning reads hostActivity, so it must be set before any back press can reach
        // it.
        hostActivity = this

        LocaleManager.getLocalizedContext(this)

        // ✅ Initialize controller and base UI
        val controller = MainScreenUi(this)
        this.controller = controller
        val view = View.inflate(this, R.layout.activity_base, null)

        // Assign views
        controller.logoImage = view.findViewById(R.id.btn_cast_on)
        controller.titleText = view.findViewById(R.id.btn_cast_off)
        controller.playButtonText = view.findViewById(R.id.text_title)
        controller.gamesText = view.findViewById(R.id.btn_back)
        controller.slidingPanel = view.findViewById(R.id.sliding_layout)
        controller.bannerFrame = view.findViewById(R.id.dragView)
        controller.searchFrame = view.findViewById(R.id.frame_top_bar)
        controller.homeContainer = view.findViewById(R.id.linear_top_bar)
        controller.quizText = view.findViewById(R.id.btn_search)
        controller.resultTitle = view.findViewById(R.id.btn_view_list)
        controller.resultSubtitle = view.findViewById(R.id.btn_view_grid)
        controller.resultFrame = view.findViewById(R.id.frame_view_type)
        controller.footerText = view.findViewById(R.id.btn_popup_menu)
        controller.rateText = view.findViewById(R.id.btn_more)
        controller.shareText = view.findViewById(R.id.btn_stop)
        controller.searchContainer = view.findViewById(R.id.frame_top_bar_search)
        controller.searchInput = view.findViewById(R.id.et_search)
        controller.clearIcon = view.findViewById(R.id.btn_search_back)
        controller.searchIcon = view.findViewById(R.id.btn_search_cancel)
        controller.moreText = view.findViewById(R.id.btnGame)
        controller.privacyText = view.findViewById(R.id.btnQuiz)

        // Sliding Panel setup
        controller.slidingPanel.isTouchEnabled = false
        controller.slidingPanel.addPanelSlideListener(controller.panelListener)
        controller.slidingPanel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN

        this.toString()

        // Action listeners
        controller.moreText.setOnClickListener(GamesClickListener(controller))
        controller.privacyText.setOnClickListener(QuizClickListener(controller))
        // The toolbar's "more" button opens the language list.
        controller.rateText.setOnClickListener { startActivity(Intent(this, LangListScreenActivity::class.java)) }

        // This calls AppCompatActivity's View overload, not the final int overload below. Only
        // after this can getSubLayout find sub_layout, so subclasses must call setContentView(int)
        // after super.onCreate.
        setContentView(view)
    }

    public override fun attachBaseContext(newBase: Context) {
        // Wrapping the context here, before onCreate, makes resources resolve in the locale that
        // LocaleManager picks.
        super.attachBaseContext(LocaleManager.getLocalizedContext(newBase))
    }

    // ✅ Cached subview access by id
    open fun getSubLayout(id: Int): View? {
        // The first successful lookup is cached; a null result is not stored, so lookups repeat
        // until the view exists.
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }

    // ✅ Inflate and add the subview into sub_layout FrameLayout
    final override fun setContentView(layoutResID: Int) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // If sub_layout is not found, both fields become null and the requested layout is not
        // inflated.
        val subLayout = getSubLayout(R.id.sub_layout) as FrameLayout?
        contentFrame = subLayout
        contentContainer = subLayout

        subLayout?.apply {
            removeAllViews()
            // Because inflate gets a null parent, layout_ attributes on the inflated root are
            // ignored and the frame's default params apply.
            addView(inflater.inflate(layoutResID, null))
        }
    }

    // ✅ Service check
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val className = serviceClass.name
        // Matches by class name only, across every entry that getRunningServices returns.
        return (hostActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Integer.MAX_VALUE)
            .any { className == it.service.className }
    }
}
