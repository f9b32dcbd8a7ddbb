package com.fenvilin.pt.delivery;

final class AmapView$2
  implements Runnable
{
  final AmapView owner;
  final TaskCallback callback;

  AmapView$2(AmapView owner, TaskCallback callback)
  {
    this.owner = owner;
    this.callback = callback;
  }

  public final void run()
  {
    // Skips the work after destroy, and then callback.onComplete is not called either.
    if (owner.destroyed) {
      return;
    }
    try
    {
      // A failure while applying the building info is only printed, and the callback still runs.
      if (owner.indoorBuilding != null) {
        owner.setIndoorBuildingInfo(owner.indoorBuilding);
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    callback.onComplete();
  }
}
