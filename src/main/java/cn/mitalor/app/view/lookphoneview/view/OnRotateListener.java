/*
 * Callback receiving rotation factors for x and y plus a correction factor.
 */
package cn.mitalor.app.view.lookphoneview.view;

interface OnRotateListener {

    void onRotate(float xFactor, float yFactor, float correctFactor);

}
