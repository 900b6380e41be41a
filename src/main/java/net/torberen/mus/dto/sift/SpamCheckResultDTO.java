/*
 * Holds the outcome of one spam check as three independent boolean flags.
 */
package net.torberen.mus.dto.sift;

import java.io.Serializable;

public class SpamCheckResultDTO implements Serializable
{

    private boolean isSpam;
    private boolean isSerious;
    private boolean isRobot;

    /**
     * Sets only the spam flag, so new SpamCheckResultDTO(true) reports spam but neither serious
     * nor robot until those setters are called.
     */
    public SpamCheckResultDTO(boolean isSpam)
    {
        this.isSpam = isSpam;
    }

    public boolean isSpam()
    {
        return isSpam;
    }

    public void setSpam(boolean spam)
    {
        isSpam = spam;
    }

    public boolean isSerious()
    {
        return isSerious;
    }

    public void setSerious(boolean serious)
    {
        isSerious = serious;
    }

    public boolean isRobot()
    {
        return isRobot;
    }

    public void setRobot(boolean robot)
    {
        isRobot = robot;
    }
}
