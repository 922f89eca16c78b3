package com.fenlera.secretary_app

import android.app.Activity

// The app's own base activity: the alarm dialog calls only Activity's members.
open class BaseActivity : Activity()
