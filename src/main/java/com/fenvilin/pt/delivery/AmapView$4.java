package com.fenvilin.pt.delivery;

final class AmapView$4
  implements Runnable
{
  final AmapView owner;
  final int type;

  AmapView$4(AmapView owner, int type)
  {
    this.owner = owner;
    this.type = type;
  }
  
  public final void run()
  {
    // Turns highlighting off for the type only while the feature is on and the engine exists.
    if ((owner.highlightSubwayEnabled) && (owner.mapEngine != null)) {
      owner.mapEngine.setHighlightSubwayEnable(type, false);
    }
  }
}
