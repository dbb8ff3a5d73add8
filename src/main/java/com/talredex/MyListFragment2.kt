/*
 * Shows a fixed, scrollable vertical list of 233 entries. Each entry pairs a title looked up from
 * string resources with a duration label written as minutes and seconds text. All of the work
 * happens in onCreateView. It inflates the recyclerview layout, builds the entry list in display
 * order and attaches a vertical LinearLayoutManager. It then hands the list, a fixed selector
 * value and the list size to RecycleAdapter, which draws the rows. The list is written out in
 * code, so adding, removing or reordering a track means editing the add calls here.
 */
package com.talredex

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.bean.table
import com.ttringtone2020.R

/**
 * Fragment whose whole screen is one RecyclerView. It takes no constructor parameters, which fits
 * the no-argument construction the fragment framework uses when it recreates fragments. Its only
 * state is the adapter and view references that onCreateView refreshes.
 */
class MyListFragment2 : androidx.fragment.app.Fragment() {

    /**
     * Null until onCreateView runs. After that it holds the adapter built from that call's list,
     * and it is replaced with a new adapter each time the view is recreated.
     */
    private var adapter: RecycleAdapter? = null
    /**
     * Assigned from the inflated layout on every onCreateView, so after the view is destroyed and
     * rebuilt it points at the new RecyclerView. The !! uses further down depend on this
     * assignment happening first in the same call.
     */
    private var recyclerView: RecyclerView? = null
    private var query: String? = ""
    private var maxItems:Int? = 100
    private val appName = "talredex"

       //------------------ onCreate ------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // Only forwards to the superclass. No state is restored from savedInstanceState, so a
        // recreated fragment rebuilds the same list from scratch in onCreateView.
        super.onCreate(savedInstanceState)
    }

     //------------------ onCreateView ------------------------
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Declared without a value and assigned once, just before the adapter is built. Kotlin
        // accepts a val with deferred initialization because it is definitely assigned before its
        // single use.
        val selectArray: Int

        //------ layout
        val view = inflater.inflate(R.layout.recyclerview, container, false)
        // findViewById returns null when the inflated layout has no view with this id, and the
        // cast then throws. R.layout.recyclerview must therefore contain a RecyclerView with the
        // id recycler_view.
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView

        // Rebuilt on every call, so rows never carry over from an earlier view. Insertion order is
        // display order: the first add is the top row. getString resolves each title for the
        // current locale and needs the fragment attached to a context, which holds while
        // onCreateView runs.
        val tbTrack = ArrayList<table>()
        // Entries run in descending order of their resource name suffix, from ringtone7232 here
        // down to ringtone70 at the end. Position 0 is ringtone7232, and position 132 is
        // ringtone7100. The second argument is a literal mm:ss label that this class never parses
        // or checks against any audio.
        tbTrack.add(table(getString(R.string.ringtone7232),"00:47"))
        tbTrack.add(table(getString(R.string.ringtone7231),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone7230),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone7229),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7228),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone7227),"00:52"))
        tbTrack.add(table(getString(R.string.ringtone7226),"00:39"))
        tbTrack.add(table(getString(R.string.ringtone7225),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7224),"00:38"))
        tbTrack.add(table(getString(R.string.ringtone7223),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7222),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone7221),"00:34"))
        tbTrack.add(table(getString(R.string.ringtone7220),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone7219),"00:51"))
        tbTrack.add(table(getString(R.string.ringtone7218),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone7217),"00:54"))
        tbTrack.add(table(getString(R.string.ringtone7216),"00:35"))
        tbTrack.add(table(getString(R.string.ringtone7215),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone7214),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone7213),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7212),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7211),"00:52"))
        tbTrack.add(table(getString(R.string.ringtone7210),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone7209),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone7208),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone7207),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone7206),"00:42"))
        tbTrack.add(table(getString(R.string.ringtone7205),"00:44"))
        tbTrack.add(table(getString(R.string.ringtone7204),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone7203),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone7202),"00:51"))
        tbTrack.add(table(getString(R.string.ringtone7201),"00:47"))
        tbTrack.add(table(getString(R.string.ringtone7200),"00:31"))
        tbTrack.add(table(getString(R.string.ringtone7199),"00:24"))
        tbTrack.add(table(getString(R.string.ringtone7198),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7197),"00:38"))
        tbTrack.add(table(getString(R.string.ringtone7196),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone7195),"00:35"))
        tbTrack.add(table(getString(R.string.ringtone7194),"00:27"))
        tbTrack.add(table(getString(R.string.ringtone7193),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone7192),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7191),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7190),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7189),"00:43"))
        tbTrack.add(table(getString(R.string.ringtone7188),"00:24"))
        tbTrack.add(table(getString(R.string.ringtone7187),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone7186),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone7185),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7184),"00:46"))
        tbTrack.add(table(getString(R.string.ringtone7183),"00:42"))
        tbTrack.add(table(getString(R.string.ringtone7182),"00:23"))
        tbTrack.add(table(getString(R.string.ringtone7181),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7180),"00:46"))
        tbTrack.add(table(getString(R.string.ringtone7179),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7178),"00:50"))
        tbTrack.add(table(getString(R.string.ringtone7177),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone7176),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone7175),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7174),"00:34"))
        tbTrack.add(table(getString(R.string.ringtone7173),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7172),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone7171),"00:26"))
        tbTrack.add(table(getString(R.string.ringtone7170),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7169),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone7168),"00:42"))
        tbTrack.add(table(getString(R.string.ringtone7167),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7166),"00:46"))
        tbTrack.add(table(getString(R.string.ringtone7165),"00:49"))
        tbTrack.add(table(getString(R.string.ringtone7164),"00:59"))
        tbTrack.add(table(getString(R.string.ringtone7163),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7162),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone7161),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7160),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7159),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7158),"00:52"))
        tbTrack.add(table(getString(R.string.ringtone7157),"00:49"))
        tbTrack.add(table(getString(R.string.ringtone7156),"00:23"))
        tbTrack.add(table(getString(R.string.ringtone7155),"00:47"))
        tbTrack.add(table(getString(R.string.ringtone7154),"00:49"))
        tbTrack.add(table(getString(R.string.ringtone7153),"00:44"))
        tbTrack.add(table(getString(R.string.ringtone7152),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7151),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7150),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7149),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone7148),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7147),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7146),"00:44"))
        tbTrack.add(table(getString(R.string.ringtone7145),"00:31"))
        tbTrack.add(table(getString(R.string.ringtone7144),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7143),"00:39"))
        tbTrack.add(table(getString(R.string.ringtone7142),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone7141),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone7140),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone7139),"00:56"))
        tbTrack.add(table(getString(R.string.ringtone7138),"00:51"))
        tbTrack.add(table(getString(R.string.ringtone7137),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone7136),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7135),"00:47"))
        tbTrack.add(table(getString(R.string.ringtone7134),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone7133),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7132),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7131),"00:44"))
        tbTrack.add(table(getString(R.string.ringtone7130),"00:47"))
        tbTrack.add(table(getString(R.string.ringtone7129),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone7128),"00:51"))
        tbTrack.add(table(getString(R.string.ringtone7127),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone7126),"00:18"))
        tbTrack.add(table(getString(R.string.ringtone7125),"00:38"))
        tbTrack.add(table(getString(R.string.ringtone7124),"00:51"))
        tbTrack.add(table(getString(R.string.ringtone7123),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7122),"00:42"))
        tbTrack.add(table(getString(R.string.ringtone7121),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7120),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7119),"00:27"))
        tbTrack.add(table(getString(R.string.ringtone7118),"00:51"))
        // One of several entries sharing the shortest label in the list, "00:15". Because the
        // labels are plain text, equal durations need no special handling here.
        tbTrack.add(table(getString(R.string.ringtone7117),"00:15"))
        tbTrack.add(table(getString(R.string.ringtone7116),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone7115),"00:39"))
        tbTrack.add(table(getString(R.string.ringtone7114),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone7113),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7112),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone7111),"00:31"))
        tbTrack.add(table(getString(R.string.ringtone7110),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone7109),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7108),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7107),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone7106),"00:27"))
        tbTrack.add(table(getString(R.string.ringtone7105),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone7104),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone7103),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone7102),"00:35"))
        tbTrack.add(table(getString(R.string.ringtone7101),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone7100),"00:26"))
        // The suffixes drop to three digits here while keeping the descending numeric order:
        // ringtone7100 above is followed by ringtone799. Positions 133 through 222 hold
        // ringtone799 down to ringtone710.
        tbTrack.add(table(getString(R.string.ringtone799),"00:35"))
        tbTrack.add(table(getString(R.string.ringtone798),"00:48"))
        tbTrack.add(table(getString(R.string.ringtone797),"00:31"))
        tbTrack.add(table(getString(R.string.ringtone796),"00:34"))
        tbTrack.add(table(getString(R.string.ringtone795),"00:42"))
        tbTrack.add(table(getString(R.string.ringtone794),"00:44"))
        tbTrack.add(table(getString(R.string.ringtone793),"00:34"))
        tbTrack.add(table(getString(R.string.ringtone792),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone791),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone790),"00:49"))
        tbTrack.add(table(getString(R.string.ringtone789),"00:49"))
        tbTrack.add(table(getString(R.string.ringtone788),"00:38"))
        tbTrack.add(table(getString(R.string.ringtone787),"00:38"))
        tbTrack.add(table(getString(R.string.ringtone786),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone785),"00:47"))
        tbTrack.add(table(getString(R.string.ringtone784),"00:27"))
        tbTrack.add(table(getString(R.string.ringtone783),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone782),"00:39"))
        tbTrack.add(table(getString(R.string.ringtone781),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone780),"00:54"))
        tbTrack.add(table(getString(R.string.ringtone779),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone778),"00:53"))
        tbTrack.add(table(getString(R.string.ringtone777),"00:40"))
        tbTrack.add(table(getString(R.string.ringtone776),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone775),"00:48"))
        tbTrack.add(table(getString(R.string.ringtone774),"00:57"))
        tbTrack.add(table(getString(R.string.ringtone773),"00:42"))
        tbTrack.add(table(getString(R.string.ringtone772),"00:22"))
        tbTrack.add(table(getString(R.string.ringtone771),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone770),"00:43"))
        tbTrack.add(table(getString(R.string.ringtone769),"00:53"))
        tbTrack.add(table(getString(R.string.ringtone768),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone767),"00:15"))
        tbTrack.add(table(getString(R.string.ringtone766),"00:31"))
        tbTrack.add(table(getString(R.string.ringtone765),"00:47"))
        tbTrack.add(table(getString(R.string.ringtone764),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone763),"00:49"))
        tbTrack.add(table(getString(R.string.ringtone762),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone761),"00:42"))
        tbTrack.add(table(getString(R.string.ringtone760),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone759),"00:25"))
        tbTrack.add(table(getString(R.string.ringtone758),"00:41"))
        tbTrack.add(table(getString(R.string.ringtone757),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone756),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone755),"00:35"))
        tbTrack.add(table(getString(R.string.ringtone754),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone753),"00:56"))
        tbTrack.add(table(getString(R.string.ringtone752),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone751),"00:23"))
        tbTrack.add(table(getString(R.string.ringtone750),"00:48"))
        tbTrack.add(table(getString(R.string.ringtone749),"00:27"))
        tbTrack.add(table(getString(R.string.ringtone748),"00:25"))
        tbTrack.add(table(getString(R.string.ringtone747),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone746),"00:15"))
        tbTrack.add(table(getString(R.string.ringtone745),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone744),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone743),"00:38"))
        tbTrack.add(table(getString(R.string.ringtone742),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone741),"00:19"))
        tbTrack.add(table(getString(R.string.ringtone740),"00:48"))
        tbTrack.add(table(getString(R.string.ringtone739),"00:15"))
        tbTrack.add(table(getString(R.string.ringtone738),"00:18"))
        tbTrack.add(table(getString(R.string.ringtone737),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone736),"00:48"))
        tbTrack.add(table(getString(R.string.ringtone735),"00:37"))
        tbTrack.add(table(getString(R.string.ringtone734),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone733),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone732),"00:21"))
        tbTrack.add(table(getString(R.string.ringtone731),"00:52"))
        tbTrack.add(table(getString(R.string.ringtone730),"00:29"))
        // The only label over one minute, "01:01". The two-digit minute field keeps it the same
        // width as the "00:ss" labels, and nothing in this class treats it differently.
        tbTrack.add(table(getString(R.string.ringtone729),"01:01"))
        tbTrack.add(table(getString(R.string.ringtone728),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone727),"00:22"))
        tbTrack.add(table(getString(R.string.ringtone726),"00:28"))
        tbTrack.add(table(getString(R.string.ringtone725),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone724),"00:32"))
        tbTrack.add(table(getString(R.string.ringtone723),"00:22"))
        tbTrack.add(table(getString(R.string.ringtone722),"00:45"))
        tbTrack.add(table(getString(R.string.ringtone721),"00:24"))
        tbTrack.add(table(getString(R.string.ringtone720),"00:34"))
        tbTrack.add(table(getString(R.string.ringtone719),"00:36"))
        tbTrack.add(table(getString(R.string.ringtone718),"00:48"))
        tbTrack.add(table(getString(R.string.ringtone717),"00:39"))
        tbTrack.add(table(getString(R.string.ringtone716),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone715),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone714),"00:49"))
        tbTrack.add(table(getString(R.string.ringtone713),"00:27"))
        tbTrack.add(table(getString(R.string.ringtone712),"00:38"))
        tbTrack.add(table(getString(R.string.ringtone711),"00:30"))
        tbTrack.add(table(getString(R.string.ringtone710),"00:50"))
        // The last ten entries use single-digit suffixes, ringtone79 down to ringtone70, at
        // positions 223 to 232. That gives 133 plus 90 plus 10, or 233 entries in total.
        tbTrack.add(table(getString(R.string.ringtone79),"00:43"))
        tbTrack.add(table(getString(R.string.ringtone78),"00:25"))
        tbTrack.add(table(getString(R.string.ringtone77),"00:26"))
        tbTrack.add(table(getString(R.string.ringtone76),"00:15"))
        tbTrack.add(table(getString(R.string.ringtone75),"00:29"))
        tbTrack.add(table(getString(R.string.ringtone74),"00:33"))
        tbTrack.add(table(getString(R.string.ringtone73),"00:15"))
        tbTrack.add(table(getString(R.string.ringtone72),"00:31"))
        tbTrack.add(table(getString(R.string.ringtone71),"00:18"))
        // This is the 233rd and last entry.
        tbTrack.add(table(getString(R.string.ringtone70),"00:47"))

        //------- layout
        val layoutManager = LinearLayoutManager(activity)
        // VERTICAL is already LinearLayoutManager's default, so this line makes the orientation
        // explicit rather than changing it. reverseLayout stays false, so rows stack top to bottom
        // in the same order as tbTrack.
        layoutManager.orientation = RecyclerView.VERTICAL
        // The layout manager is set before the adapter, so the RecyclerView can position rows as
        // soon as it has data. The !! cannot fail here, because a failed lookup would already have
        // thrown at the cast above.
        recyclerView!!.layoutManager = layoutManager

        // A fixed value passed unchanged as the adapter's third argument. This class gives it no
        // other use, so any change to its meaning belongs with RecycleAdapter.
        selectArray = 7
        // The last argument is the entry count, which the adapter uses to number the rows' files.
        adapter = RecycleAdapter(activity, tbTrack, selectArray, tbTrack.size)

        // Setting the adapter makes the RecyclerView start requesting rows. With 233 entries, only
        // the rows that fit on screen are bound at first, and further rows are bound and their
        // views reused as the user scrolls. tbTrack.size passed above is 233, matching the number
        // of add calls.
        recyclerView!!.adapter = adapter

        // The view is returned with no parent, because inflate was called with attachToRoot false.
        // The fragment framework adds it to the container itself, and that step would fail if the
        // view already had a parent.
        return view
    }
}
