/*
 * Callback that receives a WorkIndicatorModel.
 */
package com.welrira.ui.glmap;

import com.welrira.ui.model.WorkIndicatorModel;

public interface WorkTypeListener {

    void onWorkType(WorkIndicatorModel model);
}
