/*
 * Holds one game role's data and converts it to and from a string-keyed map. The constructor
 * parses the map's values into typed fields, and getPropertys rebuilds a map with the same keys,
 * so a role survives a round trip through the map form.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

/** 角色信息 */
public class SRoleInfo extends SEntityBase {

    /** 角色id */
    public String roleId;
    
    /** 角色名称 */
    public String roleName;
    
    /** 角色等级 */
    public int roleLevel;
    
    /** 角色Vip等级 */
    public int roleVipLevel;
    
    /** 区服id */
    public String zoneId;
    
    /** 区服名称 */
    public String zoneName;
    
    /** 角色币值余额 */
    public float balance;
    
    /** 是否是新角色 */
    public boolean isNewRole;
    
    /** 帮派名称 <ul><li>某些游戏创建角色没有此参数，可不传</li></ul> */
    public String partyName;
    
    /** 邀请码 */
    public String inviteCode;
    
    public SRoleInfo(Map<String, String> propertys) {
        super(propertys);
        
        this.roleId = propertys.get("roleId");
        this.roleName = propertys.get("roleName");
        // roleLevel, roleVipLevel and balance must be present and numeric: Integer.parseInt throws
        // NumberFormatException on null or non-numbers, and Float.parseFloat throws on null too,
        // which aborts construction.
        this.roleLevel = Integer.parseInt(propertys.get("roleLevel"));
        this.roleVipLevel = Integer.parseInt(propertys.get("roleVipLevel"));
        this.zoneId = propertys.get("zoneId");
        this.zoneName = propertys.get("zoneName");
        this.balance = Float.parseFloat(propertys.get("balance"));

        // isNewRole is optional: when it is absent the field keeps its default false, "1" gives
        // true, and any other integer such as "0" or "2" gives false.
        String newRole = propertys.get("isNewRole");
        if (newRole != null) {
            this.isNewRole = Integer.parseInt(newRole) == 1;
        }

        this.partyName = propertys.get("partyName");
        this.inviteCode = propertys.get("inviteCode");
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> props = new HashMap<String, String>();
        props.put("roleId", roleId); 
        props.put("roleName", roleName);
        props.put("roleLevel", roleLevel+"");
        props.put("roleVipLevel", roleVipLevel+"");
        props.put("zoneId", zoneId);
        props.put("zoneName", zoneName);
        props.put("balance", balance+"");
        // Written as "1"/"0" to match what the constructor parses; numbers go through string
        // concatenation, so a balance of 100f becomes "100.0", which parseFloat reads back.
        props.put("isNewRole", isNewRole ? "1" : "0");        
        props.put("partyName", partyName);
        props.put("inviteCode", inviteCode);
        return props;
    }
    
    @Override
    public String toString() {
        // Prints a freshly built HashMap, so the key order in the output is not fixed.
        return this.getPropertys().toString();
    }
}
