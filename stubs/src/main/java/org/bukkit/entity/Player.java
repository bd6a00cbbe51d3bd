// Stand-in of the host: part of the Bukkit 1.8.8 API, only the members the plug-in calls.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Bukkit declares many of these on Entity, LivingEntity, Damageable or ServerOperator rather than
 * on Player.
 */
public interface Player extends HumanEntity, CommandSender {

    boolean isOp();

    boolean isOnGround();

    boolean isSneaking();

    boolean isSprinting();

    int getFoodLevel();

    double getHealth();

    void setHealth(double health);

    void damage(double amount);

    float getFallDistance();

    int getNoDamageTicks();

    Collection<PotionEffect> getActivePotionEffects();

    boolean hasPotionEffect(PotionEffectType type);

    void kickPlayer(String message);

    void hidePlayer(Player player);

    void showPlayer(Player player);
}
