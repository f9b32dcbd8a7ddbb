/*
 * A base hook that takes an AgentConfig and does nothing unless a subclass overrides applyConfig.
 */
package com.fenvilin.pt.delivery;

public class ConfigReceiver {
    public void applyConfig(AgentConfig config){
        // 默认空实现
    }
}
