// Stand-in for FML's IConfigSpec.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.*;

public interface IConfigSpec {
    void acceptConfig(UnmodifiableConfig config);
}
