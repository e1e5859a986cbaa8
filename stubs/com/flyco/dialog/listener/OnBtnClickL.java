// Replacement for FlycoDialog's OnBtnClickL: what a NormalDialog button does when tapped.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
