/*
 * Holds the process-wide current Agent, and every read and write goes through a single lock.
 */
package com.fenvilin.pt.delivery;

public class AgentHolder {

    private static final Object LOCK = new Object();

    public final static Agent NULL_AGENT = new NullAgent();

    /**
     * Starts as NULL_AGENT, so getAgent never returns null.
     */
    private static Agent agent = NULL_AGENT;

    public static void setAgent(Agent newAgent) {
        synchronized (LOCK) {
            // Passing null puts NULL_AGENT back.
            if (newAgent == null) {
                agent = NULL_AGENT;
            } else {
                agent = newAgent;
            }
        }
    }

    public static Agent getAgent() {
        synchronized (LOCK) {
            if (agent instanceof NullAgent) {
                Logger2.warn("Bugtags Agent is not started yet, using NullAgentImpl.");
            }
            // An installed agent that has not started yet is hidden behind NULL_AGENT, so callers
            // hit no-ops until its isStarted returns true.
            if(agent instanceof NullAgent || agent.isStarted()) {
                return agent;
            } else {
                Logger2.warn("Bugtags Agent call failed, start not completed, using NullAgentImpl.");
                return NULL_AGENT;

            }
        }
    }
}
