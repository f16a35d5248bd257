package com.global.foodpanda.movie.entity;

/**
 * Unlock progress: progress is a fraction from 0 to 1, coin the last gain in percent.
 */
public class Deblocking {

    /**
     * A fraction as a string, so "0.4" is 40 percent. A coin of "10" means the last gain was 10
     * percent.
     */
    private String progress;
    private String coin;
    private String look_num;

    public String getProgress() {
        return progress;
    }

    public String getCoin() {
        return coin;
    }

    public String getLook_num() {
        return look_num;
    }
}
