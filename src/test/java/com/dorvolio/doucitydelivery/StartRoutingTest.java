package com.dorvolio.doucitydelivery;

import com.dorvolio.doucitydelivery.main.activity.start.BootPageActivity;
import com.dorvolio.doucitydelivery.main.activity.start.StartActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartRoutingTest extends AppTestBase {

    @Test
    public void freshInstallOpensTheIntroPages() {
        StartActivity start = launch(StartActivity.class, null);
        follow(start, BootPageActivity.class);
        assertTrue(start.isFinishing());
    }
}
