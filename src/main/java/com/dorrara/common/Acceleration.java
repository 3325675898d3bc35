/*
 * Precomputes tables of per-step pixel offsets for moving a given distance left or right. Both
 * methods grow a step from 10 by 1.5 until it reaches the distance. They then walk the same steps
 * back down, storing half of each shrinking size, so each table starts large and tapers off. An
 * index of -1 marks that no table was built.
 */
package com.dorrara.common;

public class Acceleration {
    protected int[] m_accelDistance;
    protected int[] m_reaction;

    protected final int MAX_ACCEL = 320;
    public int m_accelIdx = -1;
    protected int m_reactionIdx = -1;

    /**
     * Example: distance 30 grows 10, 15, 22, 33 and stores 11, 7, 4, or -11, -7, -4 when moving
     * left; a distance of 10 or less keeps the old array and sets the index to -1.
     */
    protected void reactionPro(int distance, boolean isleft) {
        m_reactionIdx = 0;

        int loop = 0;
        int loopIdx = 0;
        int reactionDistance = 10;
        while (reactionDistance < distance) {
            reactionDistance = (int) (reactionDistance * 1.5);
            loop++;
        }

        if (loop > 0) {
            m_reaction = new int[loop];
            m_reactionIdx = 0;
            int correction = 1;

            while (loop > 0) {
                reactionDistance = (int) (reactionDistance / 1.5);
                if (isleft)
                    correction = -1;
                m_reaction[loopIdx] = reactionDistance * correction / 2;
                loop--;
                loopIdx++;
            }
        } else {
            m_reactionIdx = -1;
        }
    }

    /**
     * distance 만큼 이동하기위한 x좌표별 acceleration 셋팅
     * distance : 이동해야할 픽셀 거리
     */
    protected void accelerationPro(int distance, boolean isleft) {
        m_accelIdx = 0;

        int loop = 0;
        int loopIdx = 0;
        int accelDistance = 10;
        int linear = 0;
        // Growth turns linear at MAX_ACCEL: distance 1000 reaches 366 by nine 1.5 steps, then 686
        // and 1006, giving 160, 160, 122, 81, 54, 36, 24, 16, 10, 7, 4.
        while (accelDistance < distance) {
            if (accelDistance < MAX_ACCEL) {
                accelDistance = (int) (accelDistance * 1.5);
            } else {
                accelDistance += MAX_ACCEL;
                linear++;
            }
            loop++;
        }

        if (loop > 0) {
            m_accelDistance = new int[loop];
            int correction = 1;

            while (loop > 0) {
                if (linear > 0) {
                    accelDistance -= MAX_ACCEL;
                    linear--;
                    if (isleft)
                        correction = -1;
                    m_accelDistance[loopIdx] = MAX_ACCEL * correction / 2;
                } else {
                    accelDistance = (int) (accelDistance / 1.5);
                    if (isleft)
                        correction = -1;
                    m_accelDistance[loopIdx] = accelDistance * correction / 2;
                }
                loop--;
                loopIdx++;
            }
        } else {
            m_accelIdx = -1;
        }
    }
}
