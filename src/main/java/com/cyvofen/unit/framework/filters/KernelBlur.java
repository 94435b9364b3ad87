/*
 * Box-blur kernel with every weight set to 1 and divisor equal to the element count.
 */
package com.cyvofen.unit.framework.filters;

class KernelBlur extends Kernel {

    public KernelBlur(int k) {
        super(k);

        for (int i = 0; i < length; i++) {
            kernel[i] = 1;
        }

        divisor = length;
    }
}
