/*
 * Immutable holder of a principal, a Rule, a Resource and an operation name. All four are set once
 * in the constructor and are only read afterwards through getters. Nothing here checks or applies
 * the rule.
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * A rule that lets a principal, or keeps it from, doing an operation on a resource.
 */
public class Permission {

  private final String principal;
  private final Rule rule;
  private final Resource resource;
  private final String operation;

  public Permission(String principal, Rule rule, Resource resource, String operation) {
    this.principal = principal;
    this.rule = rule;
    this.resource = resource;
    this.operation = operation;
  }

  public String getPrincipal() {
    return principal;
  }

  public Rule getRule() {
    return rule;
  }

  public Resource getResource() {
    return resource;
  }

  public String getOperation() {
    return operation;
  }
}
