package fusion.lm.means.module;

/**
 * A module loaded by ModuleFactory; it is told the class name it was loaded under.
 */
public interface IModule {
    void setModuleName(String moduleName);
}
