/*
 * Draws from one shared java.util.Random: floats scaled by a factor or lying between two bounds
 * given in either order, and ints from zero up to below a bound.
 */
package com.obtetro.sandboxdemo.snow;

public class Random {

    private static final java.util.Random RANDOM = new java.util.Random();

    public float getRandom(float scale){
        return RANDOM.nextFloat() * scale;
    }

    public float getRandom(float start,float end){
        float min = Math.min(start,end);
        float max = Math.max(start,end);
        return getRandom(max - min) + min;
    }

    public  int getRandom(int end){
        return RANDOM.nextInt(end);
    }


}
