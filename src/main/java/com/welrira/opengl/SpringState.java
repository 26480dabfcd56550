/*
 * Holds one spring's fixed per-axis parameters together with its current position, velocity and
 * elapsed time.
 */
package com.welrira.opengl;

public final class SpringState {
    final float startX;
    final float startY;
    final float scaleX;
    final float scaleY;
    final float stiffnessX;
    final float stiffnessY;
    final float damping;
    float currentX;
    float currentY;
    float velocityX;
    float velocityY;
    double elapsed;

    public SpringState(float startX, float startY, float scaleX, float scaleY) {
        this.startX = startX;
        this.startY = startY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Starts at the start point; velocity and elapsed keep their default value of zero.
        this.currentX = this.startX;
        this.currentY = this.startY;
        this.damping = 0.15f;
        // Stiffness is negative and proportional to scale, so a scale of 0.6 gives about -2.0.
        this.stiffnessX = -3.3333333f * scaleX;
        this.stiffnessY = -3.3333333f * scaleY;
    }

    /**
     * Copies the motion state as well as the parameters, so the copy continues from the same
     * position and velocity.
     */
    public SpringState(SpringState from) {
        this.startX = from.startX;
        this.startY = from.startY;
        this.scaleX = from.scaleX;
        this.scaleY = from.scaleY;
        this.stiffnessX = from.stiffnessX;
        this.stiffnessY = from.stiffnessY;
        this.damping = from.damping;
        this.elapsed = from.elapsed;
        this.currentX = from.currentX;
        this.currentY = from.currentY;
        this.velocityX = from.velocityX;
        this.velocityY = from.velocityY;
    }
}
