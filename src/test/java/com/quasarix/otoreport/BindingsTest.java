/*
 * Checks that the generated resource ids and the view bindings agree. Layouts, a string and
 * several views must carry fixed id numbers. Each binding, inflated under Robolectric, must find
 * the views it names.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.databinding.DashboardBinding;
import app.databinding.ReportLayoutBinding;
import app.databinding.SummaryLayoutBinding;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void numberedLayoutsHoldEveryBoundView() {
        assertEquals(0x7f0d00d6, R.layout.report_layout);
        assertEquals(0x7f0d00dd, R.layout.summary_layout);
        assertEquals(0x7f1302af, R.string.scan_guide_key);
        // The id from the app.R class and the one from this package's R must be the same number.
        assertEquals(app.R.id.panel_content, R.id.panel_content);

        ReportLayoutBinding report = ReportLayoutBinding.inflate(inflater, null, false);
        assertSame(report.getRoot(), report.scrollView);
        assertEquals(0x7f0a05e6, report.footerLayout.getId());
        // The report's panelTwo and, below, the summary's panelOne are expected to carry this same
        // number.
        assertEquals(0x7f0a032e, report.panelTwo.getId());

        SummaryLayoutBinding summary = SummaryLayoutBinding.inflate(inflater, null, false);
        assertEquals(0x7f0a032e, summary.panelOne.getId());
        assertEquals(0x7f0a0380, summary.panelEighteen.getId());

        assertEquals(R.id.menu451490, DashboardBinding.inflate(inflater, null, false).menu451490.getId());
    }
}
