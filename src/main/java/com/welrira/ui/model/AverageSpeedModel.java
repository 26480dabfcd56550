/*
 * Holds average-speed state for display and reports changes to two audiences. updateSpeeds stores
 * the four values and always notifies. setCheckpoint notifies only when the checkpoint really
 * changes. Each notification reaches the inherited listeners first, then the single ChangeListener
 * given at construction.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.Warning;

public final class AverageSpeedModel extends AbstractInfoModel {

    double targetSpeed;

    Warning checkpoint;

    boolean checking;

    private double averageSpeed, remainingDistance;

    private final AbstractInfoModel.ChangeListener listener;

    public AverageSpeedModel(AbstractInfoModel.ChangeListener listener) {
        this.listener = listener;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public double getRemainingDistance() {
        return remainingDistance;
    }

    public final void setCheckpoint(Warning checkpoint) {
        // A null-to-null set counts as unchanged; null to non-null, non-null to null, or a value
        // unequal by equals counts as changed.
        boolean changed = this.checkpoint == null ? checkpoint != null : !this.checkpoint.equals(checkpoint);
        this.checkpoint = checkpoint;
        if (changed) {
            notifyListeners();
        }
    }

    public final void updateSpeeds(double averageSpeed, double targetSpeed, double remainingDistance, boolean checking) {
        this.averageSpeed = averageSpeed;
        this.targetSpeed = targetSpeed;
        this.remainingDistance = remainingDistance;
        this.checking = checking;
        notifyListeners();
    }

    @Override
    protected final void notifyListeners() {
        super.notifyListeners();
        // Runs after the inherited notification, so the constructor's listener hears about changes
        // from both setters.
        listener.onChanged();
    }
}
