package f

import android.app.Activity

// The app's own base activity: the alarm dialog calls only Activity's members.
open class b_2 : Activity()
