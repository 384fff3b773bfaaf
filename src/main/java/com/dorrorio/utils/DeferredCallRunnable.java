package com.dorrorio.utils;

/**
 * One posted step of the reaction state machine.
 */
class DeferredCallRunnable implements Runnable {

  final BaseCameraReactionHelper helper;

  DeferredCallRunnable(BaseCameraReactionHelper helper) {
    this.helper = helper;
  }

  @Override
  public void run() {
    helper.handleState();
  }
}
