/*
 * Runs the onboarding slides shown before the main screen and sends the user on to MainActivity.
 * onCreate checks first-time use through ConfigClass. Returning users go straight to MainActivity,
 * while new users get a four-page ViewPager with dot indicators and a skip button. If the user is
 * logged in, a user-state request fills isCustomer and hasVMobile. Those fields are read only when
 * skip or the last slide's button builds the MainActivity intent, so a tap made before the
 * response arrives sends the defaults.
 */
package com.welnonex

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galtemex.analyticsmodule.AnalyticService
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.UserInfoManager
import com.fennodor.views.MainButton
import com.soldaria.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorririx.ConfigClass
import com.model.UserState
import dagger.hilt.android.AndroidEntryPoint
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.APIInterfaceListener
import javax.inject.Inject
import org.json.JSONObject

@AndroidEntryPoint
class WelcomeActivity : Hilt_WelcomeActivity() {
    
    /**
     * Hilt injects this field during super.onCreate, before the analytics call further down in
     * onCreate uses it.
     */
    @Inject lateinit var analyticService: AnalyticService
    private var viewPager: ViewPager? = null
    private var layoutDots: LinearLayout? = null
    private lateinit var layouts: IntArray
    private var skipButton: TextView? = null
    private var nextButton: MainButton? = null
    /**
     * Stays false unless a user-state response reports result true.
     */
    private var isCustomer: Boolean = false
    
    // ViewPager page change listener
    var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Positions are zero-based but are reported one-based, so the first slide is 1.
            // onCreate sends 0 for the initial impression.
            analyticService.sendOnboardingViewEvent(position + 1)
            updateDots(position)
            // Index 3 is the last of the four layouts, where the slide's own button replaces skip.
            // This check must change if slides are added or removed.
            if (position == 3) {
                skipButton?.visibility = View.INVISIBLE
            } else {
                skipButton?.visibility = View.VISIBLE
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConfigClass.isFirstUse = ConfigClass.isFirstTime(this)
        // The request starts before the first-use branch, so its listener may update the state
        // fields while the slides are on screen.
        if (UserInfoManager.userIsLogin(applicationContext)) {
            fetchUserState()
        }


        // The returning-user path uses openMainScreen, which sends no customer or mobile extras.
        if (!ConfigClass.isFirstUse) {
            openMainScreen()
            finish()
            overridePendingTransition(0, 0)
        } else {
            analyticService.sendOnboardingViewEvent(0)
        }
        setContentView(R.layout.activity_welcome)
        viewPager = findViewById(R.id.view_pager)
        layoutDots = findViewById(R.id.layoutDots)
        skipButton = findViewById(R.id.btn_skip)
        skipButton?.typeface = FontHelper.mainFont(applicationContext)

            // layouts of all welcome slider
            // add few more layouts if you want
            layouts = intArrayOf(
                R.layout.welcome_slide1,
                R.layout.welcome_slide_fidiplus, R.layout.welcome_slide2,
                R.layout.welcome_slide3
            )

        // adding bottom dots
        updateDots(0)
        // The dots are built before the adapter is attached, so page 0 shows as active from the
        // start.
        changeStatusBarColor()
        val myViewPagerAdapter = MyViewPagerAdapter()
        viewPager?.adapter = myViewPagerAdapter
        viewPager?.addOnPageChangeListener(viewPagerPageChangeListener)
        skipButton?.setOnClickListener { onSkipClicked() }
    }

    fun onSkipClicked() {
        // Reports the one-based page the user was on when skipping.
        analyticService.sendOnboardingDismissedEvent(viewPager!!.currentItem + 1)
        openMainScreenWithState()
    }

    /**
     * Rebuilds every dot on each call, and both colour arrays are indexed by page. For example, on
     * page 2 all dots take colorsInactive[2] and dot 2 then takes colorsActive[2]. Each array
     * needs at least layouts.size entries.
     */
    private fun updateDots(currentPage: Int) {
        val size = layouts.size
        val dots = arrayOfNulls<TextView>(size)
        val colorsActive = resources.getIntArray(R.array.array_dot_active_new)
        val colorsInactive = resources.getIntArray(R.array.array_dot_inactive_new)
        layoutDots!!.removeAllViews()
        for (i in dots.indices) {
            dots[i] = TextView(this)
            dots[i]!!.text = Html.fromHtml("&#8226;")
            dots[i]!!.textSize = 35f
            dots[i]!!.setTextColor(colorsInactive[currentPage])
            layoutDots!!.addView(dots[i])
        }
        // The size check keeps an empty layouts array from indexing into a zero-length dots array.
        if (size > 0) dots[currentPage]!!.setTextColor(colorsActive[currentPage])
    }

    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Together with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, a transparent status bar lets slide
            // content show behind it.
            window.statusBarColor = Color.TRANSPARENT
        }
    }
    /**
     * Defaults to true, so MainActivity receives true when the user isn't logged in, the request
     * fails or the result is false.
     */
    private var hasVMobile: Boolean = true

    fun fetchUserState() {
        val apiEntity = APIEntity()
        // Posts to the user/state endpoint with an empty APIEntity body.
        val apiClient = APIClient(application, "user/state", false)
        apiClient.setListenerNew(object : APIInterfaceListener {
            override fun onSuccessJSONObject(response: JSONObject) {
                // org.json's getJSONObject and getBoolean throw JSONException if output or result
                // is missing.
                val jsonObject = response.getJSONObject("output")
                val userState: UserState = Gson().fromJson(jsonObject.toString(), object : TypeToken<UserState>() {}.type)
                val isResult = jsonObject.getBoolean("result")
                // The fields are only overwritten when result is true; otherwise the defaults
                // remain.
                if (isResult) {
                    isCustomer = userState.isCustomer
                    hasVMobile = userState.confirmedMobile
                }
            }

            // Errors are ignored, leaving isCustomer false and hasVMobile true.
            override fun onError(errorResponse: JSONObject) {
            }
        })
        apiClient.postData(apiEntity, false, false)
    }

    private fun openMainScreen() {
        val intent = Intent(this@WelcomeActivity, MainActivity::class.java);
        intent.putExtra("fromIntro", "fromIntro")
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Carries the user-state fields so MainActivity can act on them. Skip and the last slide's
     * button both use this path.
     */
    private fun openMainScreenWithState() {
        val intent = Intent(this@WelcomeActivity, MainActivity::class.java);
        intent.putExtra("fromIntro", "fromIntro")
        intent.putExtra("hasVMobile", hasVMobile)
        intent.putExtra("isCustomer", isCustomer)
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * An inner class, so it can read layouts and call the activity's navigation and analytics
     * members.
     */
    inner class MyViewPagerAdapter : PagerAdapter() {
        private var layoutInflater: LayoutInflater? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater =
                getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflates with attachToRoot false and adds the view by hand. The view itself is
            // returned as the page key that isViewFromObject compares by identity.
            val view = layoutInflater!!.inflate(layouts[position], container, false)!!
            container.addView(view)

            // Each slide layout uses its own text view ids, so fonts are set per position.
            if(position==0) {
                view.findViewById<TextView>(R.id.text).typeface =
                    FontHelper.mainFont(applicationContext)
                view.findViewById<TextView>(R.id.textTitle).typeface =
                    FontHelper.getMainBoldFont(applicationContext)
            }

            if(position==1) {
                view.findViewById<TextView>(R.id.text2).typeface =
                    FontHelper.mainFont(applicationContext)
                val textTitle = view.findViewById<TextView>(R.id.textTitle2)
                textTitle.typeface =
                    FontHelper.getMainBoldFont(applicationContext)
                // Only the second slide's title gets the plusColor tint.
                textTitle.setTextColor(ContextCompat.getColor(this@WelcomeActivity,
                    R.color.plusColor
                ))


            }

            if(position==2) {
                view.findViewById<TextView>(R.id.text2).typeface =
                    FontHelper.mainFont(applicationContext)
                view.findViewById<TextView>(R.id.textTitle2).typeface =
                    FontHelper.getMainBoldFont(applicationContext)

            }

            if(position==3) {
                view.findViewById<TextView>(R.id.text3).typeface =
                    FontHelper.mainFont(applicationContext)
                view.findViewById<TextView>(R.id.textTitle3).typeface =
                    FontHelper.getMainBoldFont(applicationContext)

                // The button exists only in the last slide's layout, so this field stays null
                // until page 3 is instantiated.
                nextButton = view.findViewById(R.id.btn_next)
                nextButton?.typeface =
                    FontHelper.mainFont(applicationContext)

                nextButton?.setSafeClickListener {
                    analyticService.sendOnboardingCompletedEvent()
                    openMainScreenWithState()
                }
            }

            return view
        }

        override fun getCount(): Int {
            // The page count follows layouts, which must be set before the adapter is attached in
            // onCreate.
            return layouts.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // ViewPager may instantiate a removed page again later, which repeats the font setup
            // and, on the last page, rebinds nextButton.
            container.removeView(`object` as View)
        }
    }

}
