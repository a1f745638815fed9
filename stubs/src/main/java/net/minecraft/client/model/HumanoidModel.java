// Stand-in for Minecraft's HumanoidModel: plain, written from the mod's calls (a type only; no geometry).
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
}
