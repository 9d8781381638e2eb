/*
 * Holds fixed numeric limits: a random maximum, a clock tick rate, a quadtree node capacity, and
 * float and double extremes.
 */
package com.fensaza.utils;

// Counterparts of C library constants
public interface UtilityVariablesIfc
{
    float RAND_MAX = 32767.0F;
    int CLOCKS_PER_SEC = 1000;
    int QUADTREE_NODE_CAPACITY = 1;
    float MINIMUM_FLOAT_VALUE = Float.MIN_NORMAL;
    
    double      DBL_MAX = Double.MAX_VALUE;  
    double      DBL_MIN = Double.MIN_NORMAL;         
}
