package com.ralvotor.whitelabel.entity.designConfigs;

/** "My Feed": the reader's own choice of categories. */
public class PersonalisationConfig extends SectionConfig {
}
