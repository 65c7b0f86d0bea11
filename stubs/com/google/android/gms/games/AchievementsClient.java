package com.google.android.gms.games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games achievements (play-services-games; a sign-in service that can't
 * run here): it records each unlock and the steps of each increment per Google account, and
 * prints them, for a reader to check.
 */
public class AchievementsClient {

    /** unlocked achievement ids, by Google account id */
    public static final Map<String, Set<String>> unlocked = new HashMap<>();
    /** steps added so far, by Google account id, then achievement id */
    public static final Map<String, Map<String, Integer>> steps = new HashMap<>();

    private final String accountId;

    AchievementsClient(String accountId) {
        this.accountId = accountId;
    }

    public void unlock(String id) {
        synchronized (unlocked) {
            unlocked.computeIfAbsent(accountId, k -> new HashSet<>()).add(id);
        }
        System.out.println("Play Games " + accountId + " unlock " + id);
    }

    public void increment(String id, int numSteps) {
        synchronized (steps) {
            steps.computeIfAbsent(accountId, k -> new HashMap<>()).merge(id, numSteps, Integer::sum);
        }
        System.out.println("Play Games " + accountId + " increment " + id + " " + numSteps);
    }
}
