/*
 * Checks two CommonUtils template choosers. The offline reward choice should be stable across
 * calls, and the voxel GIF choice should leave a list alone when no template has a voxel URL.
 */
package com.obtetro.sandboxdemo.tools;

import static org.junit.Assert.assertEquals;

import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void laterStartsOfferTheSavedOfflineRewards() {
        ArrayList<UserOfflineWork> works = new ArrayList<>();
        // Two works are marked for sale, and the chooser is expected to pick exactly one name.
        for (String name : new String[] {"off02boat.png", "off03star.png"}) {
            UserOfflineWork work = new UserOfflineWork();
            work.setFilename(name);
            work.setIsforsale(true);
            works.add(work);
        }
        ArrayList<String> picked = CommonUtils.chooseOfflineRewardTemplate(works);
        assertEquals(1, picked.size());
        // A second call on the same list must give the same pick.
        assertEquals(picked, CommonUtils.chooseOfflineRewardTemplate(works));
    }

    @Test
    public void templatesWithoutVoxelUrlKeepTheirOrder() {
        PageBean first = new PageBean();
        first.setName("aaaaa1");
        PageBean second = new PageBean();
        second.setName("bbbbb2");
        List<PageBean> templates = new ArrayList<>(Arrays.asList(first, second));
        // The list is sorted in place. With no voxel URLs set, the original order should survive.
        CommonUtils.chooseVixelGifTemplate(templates);
        assertEquals(Arrays.asList(first, second), templates);
    }
}
