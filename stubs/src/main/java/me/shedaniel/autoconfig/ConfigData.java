// Stand-in for Cloth Config's ConfigData: the marker interface of an AutoConfig config class.
package me.shedaniel.autoconfig;

public interface ConfigData {
}
