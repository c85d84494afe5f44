/*
 * Builds the fragment_c menu: inflates it, animates the earth GIF, hands the banner AdView to
 * AdsFactory and wires three rows. Two rows open activities in this app, while the third opens a
 * Play Store developer page through an implicit intent.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.R
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.MyLocationActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.activities.SavedLocationsActivity
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base.BaseFragment
import com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers.AdsFactory

class CFragment : BaseFragment() {

    /**
     * Set in onCreateView before initUI runs, which reads it to find each row.
     */
    lateinit var mView : View
    private val TAG = "alex"

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater!!.inflate(R.layout.fragment_c, container, false)

        Glide.with(this)
                .asGif()
                .load(R.drawable.earth_gif)
                .into(mView.findViewById<ImageView>(R.id.earth_gif))

        val adView: AdView = mView.findViewById(R.id.adView)

        AdsFactory.showAdmobBannerAd(adView)

        initUI()

        return  mView
    }

    private fun initUI() {

        mView.findViewById<LinearLayout>(R.id.my_location).setOnClickListener { startActivity(Intent(activity, MyLocationActivity::class.java)) }
        mView.findViewById<LinearLayout>(R.id.saved_routes).setOnClickListener {
            startActivity(Intent(activity, SavedLocationsActivity::class.java))
        }
        mView.findViewById<LinearLayout>(R.id.more_apps).setOnClickListener {
            // ACTION_VIEW with an https URI lets the system choose the handler, such as the Play
            // Store app or a browser.
            val marketIntent = Intent(Intent.ACTION_VIEW)
            // The developer id comes from the developer_id string resource and is appended to the
            // dev page URL as the id query value.
            marketIntent.data = Uri.parse("https://play.google.com/store/apps/dev?id=" + getString(R.string.developer_id))
            startActivity(marketIntent)
        }

    }
}
