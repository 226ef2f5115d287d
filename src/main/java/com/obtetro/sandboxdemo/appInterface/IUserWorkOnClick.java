package com.obtetro.sandboxdemo.appInterface;

import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;

/**
 * Click on a card of My artworks; viewType: 0 open, 1 delete, 2 reset, 3 reward mark, 4 share.
 */
public interface IUserWorkOnClick {
    /**
     * Values of viewType outside 0 to 4 have no listed meaning.
     */
    void onUserWorkOnClick(int position, int viewType, UserColorProperty userColorProperty);
}
