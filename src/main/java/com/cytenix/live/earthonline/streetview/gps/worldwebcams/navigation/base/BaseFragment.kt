/*
 * Subclass of the platform Fragment with no members of its own; AFragment, BFragment and CFragment
 * extend it.
 */
package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.base

import android.app.Fragment

open class BaseFragment : Fragment()
