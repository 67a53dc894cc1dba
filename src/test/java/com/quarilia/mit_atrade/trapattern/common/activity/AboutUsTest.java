package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.Activity;

import com.quarilia.mit_atrade.testing.AppTestBase;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21: the settings screen opens "about us". */
public class AboutUsTest extends AppTestBase {

    @Test
    public void settingsOpenAboutUs() throws Exception {
        AtySet set = device.launch(AtySet.class);
        click(set.findViewById(R.id.set_item_about_us));
        Activity about = device.waitForNext(set, 5000);
        assertTrue(about instanceof AtySet_AboutUs);
        assertEquals("关于我们", text(about, R.id.txtTitle));
    }
}
