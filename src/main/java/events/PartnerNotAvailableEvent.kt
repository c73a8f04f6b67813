package events

class PartnerNotAvailableEvent
