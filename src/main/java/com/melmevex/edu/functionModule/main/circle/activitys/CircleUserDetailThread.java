/*
 * Thread subclass whose run only calls Thread.run, doing nothing else.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

class CircleUserDetailThread extends Thread{
    CircleUserDetailThread(){

    }

    @Override
    public void run() {
        super.run();
    }
}
