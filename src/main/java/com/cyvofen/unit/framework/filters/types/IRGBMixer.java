/*
 * Extends an adjustable filter with nine integer properties, each with a getter and a setter,
 * covering every ordered pairing of R, G and B.
 */
package com.cyvofen.unit.framework.filters.types;

public interface IRGBMixer extends IBaseAdjustable{
    public int getRG();
    public int getRR();
    public int getRB();
    public int getGR();
    public int getGG();
    public int getGB();
    public int getBR();
    public int getBG();
    public int getBB();
    public void setRG(int chRG);
    public void setRR(int chRR);
    public void setRB(int chRB);
    public void setGR(int chGR);
    public void setGG(int chGG);
    public void setGB(int chGB);
    public void setBR(int chBR);
    public void setBG(int chBG);
    public void setBB(int chBB);
}
